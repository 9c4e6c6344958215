/*
 * Shows a consent screen that must be accepted before the game activity starts, and persists that
 * acceptance through PrivacyAgreementManager. onCreate forwards straight to AppActivity when
 * consent is not required or was already stored; otherwise it builds the whole layout in code. The
 * confirm button starts the game only when the checkbox is ticked and the acceptance write
 * succeeds. The decline button and the back key open the same exit dialog, which ends the task.
 * The palette constants and the dp, background and layout-param helpers are shared by every view
 * built here.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrivacyAgreementActivity extends Activity {
    /**
     * Opened in an external viewer by the two link buttons through openAgreement.
     */
    private static final String USER_AGREEMENT_URL = "https://docs.gamestudio.example/game-pact.html";
    private static final String PRIVACY_POLICY_URL = "https://docs.gamestudio.example/game-privacyss.html";

    private static final int COLOR_GOLD = Color.rgb(221, 177, 91);
    private static final int COLOR_GOLD_LIGHT = Color.rgb(246, 213, 139);
    private static final int COLOR_TEXT_PRIMARY = Color.rgb(247, 242, 229);
    private static final int COLOR_TEXT_SECONDARY = Color.rgb(183, 193, 209);
    private static final int COLOR_PANEL = Color.rgb(26, 37, 55);
    private static final int COLOR_PANEL_LIGHT = Color.rgb(34, 48, 69);

    /**
     * Assigned only inside createAgreementView, so it stays null whenever onCreate forwards to the
     * game without building the screen; confirmAgreement guards against that.
     */
    private CheckBox agreementCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the player is reading the agreement.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Unless SDK_INCLUDE equals SdkInclude.QY_AND_QGF, the agreement screen is skipped entirely and
        // no acceptance is stored, so the game starts directly.
        if (AppActivity.SDK_INCLUDE != SdkInclude.QY_AND_QGF) {
            launchGame();
            return;
        }

        // Already-consented users never see the screen; this test compares stored and current
        // agreement versions.
        if (PrivacyAgreementManager.isAccepted(this)) {
            launchGame();
            return;
        }

        // Reached only when consent is required and not yet stored.
        setContentView(createAgreementView());
    }

    /**
     * Builds the hierarchy root FrameLayout, then ScrollView, then a centering column, then the
     * card panel holding header, divider, intro, links, checkbox, hint and buttons. The ScrollView
     * lets the panel scroll on short or landscape screens.
     */
    private View createAgreementView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackground(createGradientBackground(Color.rgb(9, 16, 28), Color.rgb(24, 39, 60), 0, GradientDrawable.Orientation.TL_BR));

        ScrollView scrollView = new ScrollView(this);
        // Stretches the content column to at least the viewport height, so its CENTER gravity can
        // center a short panel vertically instead of pinning it to the top.
        scrollView.setFillViewport(true);
        scrollView.setClipToPadding(false);
        root.addView(scrollView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setPadding(dp(20), dp(20), dp(20), dp(20));
        scrollView.addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(34), dp(26), dp(34), dp(26));
        panel.setBackground(createPanelBackground());
        panel.setElevation(dp(12));

        // Caps the panel at 720dp and leaves 20dp per side; the next line enforces a 280dp floor.
        // At density 2.0 and 1080px width: min(1440, 1000) = 1000, max(1000, 560) = 1000px. At
        // 600px width: 520 is raised to 560, wider than the padded space.
        int maxPanelWidth = Math.min(dp(720), getResources().getDisplayMetrics().widthPixels - dp(40));
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                Math.max(maxPanelWidth, dp(280)),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(panel, panelParams);

        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        panel.addView(headerLayout, matchWidthParams(0, 0, 0, dp(18)));

        FrameLayout logoFrame = new FrameLayout(this);
        logoFrame.setPadding(dp(6), dp(6), dp(6), dp(6));
        logoFrame.setBackground(createSolidBackground(Color.rgb(241, 207, 134), dp(16), COLOR_GOLD, 1));
        LinearLayout.LayoutParams logoFrameParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        logoFrameParams.rightMargin = dp(18);
        headerLayout.addView(logoFrame, logoFrameParams);

        ImageView logo = new ImageView(this);
        // Looks up the mipmap by name at runtime; getIdentifier returns 0 when no such resource
        // exists, and then the application's own icon is used.
        int logoResId = getResources().getIdentifier("ic_launcher_512", "mipmap", getPackageName());
        if (logoResId == 0) {
            logoResId = getApplicationInfo().icon;
        }
        logo.setImageResource(logoResId);
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logo.setContentDescription("游戏图标");
        logoFrame.addView(logo, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the title column all of the row left over after the 64dp
        // logo and its 18dp margin.
        headerLayout.addView(titleLayout, new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView title = new TextView(this);
        title.setText("用户协议与隐私政策");
        title.setTextColor(COLOR_TEXT_PRIMARY);
        title.setTextSize(23);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        titleLayout.addView(title);

        TextView subtitle = new TextView(this);
        subtitle.setText("保护您的信息与合法权益");
        subtitle.setTextColor(COLOR_GOLD_LIGHT);
        subtitle.setTextSize(13);
        titleLayout.addView(subtitle, wrapContentParams(0, dp(5), 0, 0));

        View divider = new View(this);
        divider.setBackgroundColor(Color.rgb(61, 76, 98));
        panel.addView(divider, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(1)));

        TextView intro = new TextView(this);
        intro.setText("欢迎进入游戏。请您在开始游戏前仔细阅读以下内容，了解我们如何提供服务及保护您的个人信息。");
        intro.setTextColor(COLOR_TEXT_SECONDARY);
        intro.setTextSize(15);
        intro.setLineSpacing(0, 1.2f);
        panel.addView(intro, matchWidthParams(0, dp(18), 0, dp(16)));

        LinearLayout linkLayout = new LinearLayout(this);
        linkLayout.setOrientation(LinearLayout.HORIZONTAL);
        linkLayout.setGravity(Gravity.CENTER);
        panel.addView(linkLayout, matchWidthParams(0, 0, 0, dp(16)));

        TextView userAgreementView = createAgreementLink("用户协议  ›", USER_AGREEMENT_URL);

        // Both links use weight 1 with 8dp inner margins, so they split the row into equal halves
        // separated by a 16dp gap.
        LinearLayout.LayoutParams userLinkParams = new LinearLayout.LayoutParams(
                0,
                dp(50), 1);
        userLinkParams.rightMargin = dp(8);
        linkLayout.addView(userAgreementView, userLinkParams);

        TextView privacyPolicyView = createAgreementLink("隐私政策  ›", PRIVACY_POLICY_URL);

        LinearLayout.LayoutParams privacyLinkParams = new LinearLayout.LayoutParams(
                0,
                dp(50), 1);
        privacyLinkParams.leftMargin = dp(8);
        linkLayout.addView(privacyPolicyView, privacyLinkParams);

        agreementCheckBox = new CheckBox(this);
        agreementCheckBox.setText("我已阅读并同意《用户协议》和《隐私政策》");
        agreementCheckBox.setTextColor(COLOR_TEXT_PRIMARY);
        agreementCheckBox.setTextSize(15);
        agreementCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        agreementCheckBox.setPadding(dp(14), dp(4), dp(14), dp(4));
        agreementCheckBox.setMinHeight(dp(54));
        // State lists are matched in order, so the checked state gets gold and the empty set
        // catches every other state.
        agreementCheckBox.setButtonTintList(new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_checked},
                        new int[] {}
                },
                new int[] {
                        COLOR_GOLD,
                        Color.rgb(126, 139, 157)
                }));
        agreementCheckBox.setBackground(createSolidBackground(Color.rgb(20, 30, 45), dp(10), Color.rgb(59, 73, 94), 1));
        panel.addView(agreementCheckBox, matchWidthParams(0, 0, 0, dp(8)));

        TextView hint = new TextView(this);
        hint.setText("勾选并确认后，将正常启动游戏及相关服务。");
        hint.setTextColor(Color.rgb(137, 150, 169));
        hint.setTextSize(12);
        panel.addView(hint, matchWidthParams(dp(4), 0, 0, dp(18)));

        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        panel.addView(buttonLayout, matchWidthParams(0, 0, 0, 0));

        TextView confirmView = new TextView(this);
        confirmView.setText("确认并进入游戏");
        confirmView.setTextColor(Color.rgb(48, 35, 17));
        confirmView.setTextSize(16);
        confirmView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setBackground(createGradientBackground(COLOR_GOLD_LIGHT, COLOR_GOLD, dp(10), GradientDrawable.Orientation.LEFT_RIGHT));
        confirmView.setElevation(dp(4));
        // Tapping confirm does nothing by itself; confirmAgreement decides whether the game
        // starts.
        confirmView.setOnClickListener(v -> confirmAgreement());
        // Weight 2 against the exit button's weight 1 gives confirm two thirds of the row width
        // left after margins.
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                0,
                dp(52), 2);
        confirmParams.rightMargin = dp(8);
        buttonLayout.addView(confirmView, confirmParams);

        TextView exitView = new TextView(this);
        exitView.setText("不同意并退出");
        exitView.setTextColor(COLOR_TEXT_SECONDARY);
        exitView.setTextSize(14);
        exitView.setGravity(Gravity.CENTER);
        exitView.setBackground(createSolidBackground(Color.TRANSPARENT, dp(10), Color.rgb(91, 107, 130), 1));
        exitView.setOnClickListener(v -> showExitConfirmation());
        LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(
                0,
                dp(52), 1);
        exitParams.leftMargin = dp(8);
        buttonLayout.addView(exitView, exitParams);

        return root;
    }

    /**
     * Builds one styled link button whose click opens the given url.
     */
    private TextView createAgreementLink(String text, String url) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(COLOR_GOLD_LIGHT);
        textView.setTextSize(15);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(createSolidBackground(COLOR_PANEL_LIGHT, dp(10), Color.rgb(78, 94, 117), 1));
        textView.setOnClickListener(v -> openAgreement(url));
        return textView;
    }

    /**
     * ACTION_VIEW with CATEGORY_BROWSABLE asks for a browser-capable handler. startActivity throws
     * ActivityNotFoundException when none exists; catching it shows a notice instead of crashing
     * the screen.
     */
    private void openAgreement(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("无法打开协议页面，请检查设备是否安装了浏览器")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    /**
     * The game starts only when the box is ticked and PrivacyAgreementManager.accept reports the
     * write succeeded. A failed write shows a retry notice and keeps the screen, so the next
     * launch will ask again.
     */
    private void confirmAgreement() {
        if (agreementCheckBox != null && agreementCheckBox.isChecked()) {
            if (PrivacyAgreementManager.accept(this)) {
                launchGame();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("协议确认状态保存失败，请重试")
                        .setPositiveButton("确定", null)
                        .show();
            }
            // Stops the ticked path from also showing the "please tick" prompt below.
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请先阅读并勾选同意《用户协议》和《隐私政策》")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Also called from onCreate before any content is set. NEW_TASK with CLEAR_TASK starts
     * AppActivity in a fresh task and clears every activity in the old one, and finish() ends this
     * screen as well.
     */
    private void launchGame() {
        Intent intent = new Intent(PrivacyAgreementActivity.this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The negative button passes a null listener, so it only dismisses the dialog. The positive
     * button calls finishAndRemoveTask, which closes the activity and removes its task from the
     * recents list.
     */
    private void showExitConfirmation() {
        new AlertDialog.Builder(this)
                .setTitle("退出游戏")
                .setMessage("不同意《用户协议》和《隐私政策》将无法进入游戏，是否确认退出？")
                .setNegativeButton("继续查看", null)
                .setPositiveButton("确认退出", (dialog, which) -> finishAndRemoveTask())
                .show();
    }

    /**
     * Routes the back key to the same confirmation as the decline button instead of simply
     * finishing.
     */
    @Override
    public void onBackPressed() {
        showExitConfirmation();
    }

    /**
     * The corner radius is in pixels, so callers pass dp() values or 0 for square corners.
     */
    private GradientDrawable createGradientBackground(int startColor, int endColor, int cornerRadius,
                                                      GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation,
                new int[] {startColor, endColor});
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * Gives the card panel a top-left to bottom-right gradient, 18dp corners and a 1dp border.
     */
    private GradientDrawable createPanelBackground() {
        GradientDrawable drawable = createGradientBackground(COLOR_PANEL_LIGHT, COLOR_PANEL, dp(18),
                GradientDrawable.Orientation.TL_BR);
        drawable.setStroke(dp(1), Color.rgb(73, 88, 110));
        return drawable;
    }

    /**
     * cornerRadius is already in pixels, while strokeWidthDp is converted here; a width of 0 or
     * less draws no border.
     */
    private GradientDrawable createSolidBackground(int color, int cornerRadius, int strokeColor, int strokeWidthDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        if (strokeWidthDp > 0) {
            drawable.setStroke(dp(strokeWidthDp), strokeColor);
        }
        return drawable;
    }

    /**
     * Margins are taken in pixels; callers wrap them in dp().
     */
    private LinearLayout.LayoutParams matchWidthParams(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        return params;
    }

    private LinearLayout.LayoutParams wrapContentParams(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        return params;
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and rounding. At density 2.75,
     * dp(18) = 49.5, which rounds to 50.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
