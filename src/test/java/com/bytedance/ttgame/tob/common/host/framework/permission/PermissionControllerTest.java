/*
 * Covers PermissionController under Robolectric. Permissions already granted are answered
 * synchronously, while missing ones start PermissionActivity, which requests them and passes the
 * results to the listener. The answer helper plays the system's part: it builds the started
 * PermissionActivity from its intent, checks what it requested and feeds results back. The
 * listener stores each callback's arguments in answers for inspection. DynamicR is initialised in
 * setUp because resource ids are looked up by name.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionControllerTest {
    /**
     * Short aliases for the granted and denied result codes used in expected arrays.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    private Application app;
    private Activity activity;
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * Each entry holds the all-granted flag, the permission array and the result array, in the
     * listener's argument order.
     */
    private final IPermissionReqListener listener = (all, perms, grants) -> answers.add(new Object[]{all, perms, grants});

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FrameworkInit.INSTANCE.setApp(app);
        DynamicR.init(app);
        // A resumed host activity; the shadow records activities started from it instead of
        // launching them.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the PermissionActivity that the request started, checks what it asked, answers it. */
    private PermissionActivity answer(String[] asked, int[] results) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent carries over the extras the controller put into it.
        PermissionActivity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissionActivity).getLastRequestedPermission();
        // Only the permissions not yet granted are expected to be requested.
        assertArrayEquals(asked, request.requestedPermissions);
        // Calls the result callback directly with the request's own code, as the system would
        // after its dialog.
        permissionActivity.onRequestPermissionsResult(request.requestCode, asked, results);
        return permissionActivity;
    }

    @Test
    public void grantedPermissionIsAnsweredAtOnce() {
        // With the permission granted in advance, the answer comes within checkPermission itself
        // and no activity is started.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionController.checkPermission(activity, new String[]{Manifest.permission.CAMERA}, listener);
        assertEquals(true, answers.get(0)[0]);
        assertArrayEquals(new int[]{G}, (int[]) answers.get(0)[2]);
    }

    @Test
    public void deniedCameraIsAskedAnsweredAndToasted() {
        String[] camera = {Manifest.permission.CAMERA};
        PermissionController.checkPermission(activity, camera, listener);
        PermissionActivity permissionActivity = answer(camera, new int[]{D});
        assertEquals(false, answers.get(0)[0]);
        assertArrayEquals(new int[]{D}, (int[]) answers.get(0)[2]);
        // After delivering the answer, the PermissionActivity finishes itself.
        assertTrue(permissionActivity.isFinishing());
        // The denial shows a custom toast, and its text view holds the camera tip string; both ids
        // are resolved by name.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(DynamicR.getResId("tv_custom_toast", "id"));
        assertEquals(app.getString(DynamicR.getResId("permission_tips_toast_camera", "string")), toast.getText().toString());
    }

    @Test
    public void target30CompatMapsResultsBackToEveryPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Of three permissions only RECORD_AUDIO reaches the request. The listener still gets all
        // three in the original order: CAMERA granted, RECORD_AUDIO denied as answered, and
        // WRITE_EXTERNAL_STORAGE reported granted although it was never asked.
        PermissionController.checkPermissionCompatTarget30(activity, perms, listener);
        answer(new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{D});
        assertArrayEquals(perms, (String[]) answers.get(0)[1]);
        assertArrayEquals(new int[]{G, D, G}, (int[]) answers.get(0)[2]);
    }

    @Test
    public void interceptorTakesTheRequestOver() {
        PermissionInterceptor.setInterceptor(new PermissionInterceptor() {
            // Answering through the given listener and returning true means the controller must
            // neither answer again nor start PermissionActivity.
            protected boolean intercept(String[] permissions, IPermissionReqListener l) {
                l.onPermissionRequest(true, permissions, new int[]{G});
                return true;
            }
        });
        try {
            PermissionController.checkPermission(activity, new String[]{Manifest.permission.CAMERA}, listener);
        } finally {
            // The interceptor is static, so it is cleared even if the check throws, leaving other
            // tests unaffected.
            PermissionInterceptor.setInterceptor(null);
        }
        assertEquals(true, answers.get(0)[0]);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
