/*
 * Holds the app credentials, user ids, token and Activity that a caller supplies to the SDK, built
 * through the nested Builder. build checks the package id, app secret, main user id and token with
 * QSToolsUtils.isEmpty and throws ConfigParamsNullPointException if that reports any of them
 * empty. The app id, child user id and Activity are not checked. After construction, the setters
 * can change any field without repeating the check.
 */
package com.zalneria.qssdk.manager.config;

import android.app.Activity;

import com.zalneria.qssdk.exception.ConfigParamsNullPointException;
import com.zalneria.qssdk.utils.QSToolsUtils;

public class QsBoxSDkConfig {

    private String QsSdkAppId;
    private String QsSdkAppSecret;
    private String QsSdkPackageId;
    private String QsSdkMainUserId;
    private String QsSdkChildUserId;
    private String QsSdkToken;

    /**
     * Holds a plain reference to the Activity passed in through the builder.
     */
    private Activity mActivity;

    /**
     * This constructor is public, so calling it directly skips the emptiness check in build.
     */
    public QsBoxSDkConfig(Builder builder) {
        this.QsSdkAppId = builder.QsSdkAppId;
        this.QsSdkPackageId = builder.QsSdkPackageId;
        this.QsSdkAppSecret = builder.QsSdkAppSecret;
        this.mActivity = builder.mActivity;
        this.QsSdkToken = builder.QsSdkToken;
        this.QsSdkMainUserId = builder.QsSdkMainUserId;
        this.QsSdkChildUserId = builder.QsSdkChildUserId;
    }

    public String getQsSdkAppId() {
        return QsSdkAppId;
    }

    public String getQsSdkAppSecret() {
        return QsSdkAppSecret;
    }

    public String getQsSdkChildUserId() {
        return QsSdkChildUserId;
    }

    public String getQsSdkMainUserId() {
        return QsSdkMainUserId;
    }

    public String getQsSdkPackageId() {
        return QsSdkPackageId;
    }

    public String getQsSdkToken() {
        return QsSdkToken;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setQsSdkAppId(String QsSdkAppId) {
        this.QsSdkAppId = QsSdkAppId;
    }

    public void setQsSdkAppSecret(String QsSdkAppSecret) {
        this.QsSdkAppSecret = QsSdkAppSecret;
    }

    public void setQsSdkChildUserId(String QsSdkChildUserId) {
        this.QsSdkChildUserId = QsSdkChildUserId;
    }

    public void setQsSdkMainUserId(String QsSdkMainUserId) {
        this.QsSdkMainUserId = QsSdkMainUserId;
    }

    public void setQsSdkPackageId(String QsSdkPackageId) {
        this.QsSdkPackageId = QsSdkPackageId;
    }

    public void setQsSdkToken(String QsSdkToken) {
        this.QsSdkToken = QsSdkToken;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Each setter stores its value and returns the same builder so calls can be chained; any field
     * never set stays null.
     */
    public static class Builder{

        private String QsSdkAppId;
        private String QsSdkAppSecret;
        private String QsSdkPackageId;
        private String QsSdkMainUserId;
        private String QsSdkChildUserId;
        private String QsSdkToken;

        private Activity mActivity;

        public Builder setQsSdkAppId(String QsSdkAppId) {
            this.QsSdkAppId = QsSdkAppId;
            return this;
        }

        public Builder setQsSdkAppSecret(String QsSdkAppSecret) {
            this.QsSdkAppSecret = QsSdkAppSecret;
            return this;
        }

        public Builder setQsSdkChildUserId(String QsSdkChildUserId) {
            this.QsSdkChildUserId = QsSdkChildUserId;
            return this;
        }

        public Builder setQsSdkMainUserId(String QsSdkMainUserId) {
            this.QsSdkMainUserId = QsSdkMainUserId;
            return this;
        }

        public Builder setQsSdkPackageId(String QsSdkPackageId) {
            this.QsSdkPackageId = QsSdkPackageId;
            return this;
        }

        public Builder setQsSdkToken(String QsSdkToken) {
            this.QsSdkToken = QsSdkToken;
            return this;
        }

        public Builder withActivity(Activity mActivity) {
            this.mActivity = mActivity;
            return this;
        }

        public QsBoxSDkConfig build() {
            // For example, a builder with a token of null throws here, while one with only the app
            // id left null passes, because the app id is not in the checked list.
            if (QSToolsUtils.isEmpty(QsSdkPackageId,QsSdkAppSecret,QsSdkMainUserId,QsSdkToken)){
                throw new ConfigParamsNullPointException("please check param is empty");
            }

            return new QsBoxSDkConfig(this);
        }
    }
}
