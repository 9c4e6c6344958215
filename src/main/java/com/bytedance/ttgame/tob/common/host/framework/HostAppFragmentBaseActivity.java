package com.bytedance.ttgame.tob.common.host.framework;

import jaldalix.android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's own activities that host fragments.
 */
public class HostAppFragmentBaseActivity extends FragmentActivity {
}
