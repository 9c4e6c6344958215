// Stand-in for the analytics SDK's init config: app id, channel, send URIs, encryptor.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private final UriConfig uriConfig = new UriConfig();
    private IEncryptor encryptor;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() { return aid; }

    public String getChannel() { return channel; }

    public UriConfig getUriConfig() { return uriConfig; }

    public IEncryptor getEncryptor() { return encryptor; }

    public void setEncryptor(IEncryptor encryptor) { this.encryptor = encryptor; }

    public interface IEncryptor {
        byte[] encrypt(byte[] data, int size);
    }

    public static class UriConfig {
        private String[] sendUris = new String[0];

        public String[] getSendUris() { return sendUris; }

        public void setSendUris(String[] sendUris) { this.sendUris = sendUris; }
    }
}
