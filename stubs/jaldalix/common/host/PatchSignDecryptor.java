// Stand-in for the patch signature decryptor: its key is not in the project, so nothing it is given
// can be decrypted; the buffer is blanked and no signed patch ever matches its dex.
package jaldalix.common.host;

import java.util.Arrays;

public class PatchSignDecryptor {
    public void decrypt(byte[] buffer, int length) {
        Arrays.fill(buffer, 0, Math.max(length, 0), (byte) 0);
    }
}
