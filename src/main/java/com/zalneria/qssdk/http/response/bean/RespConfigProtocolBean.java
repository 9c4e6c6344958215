/*
 * Holds protocol settings: agreement and privacy urls plus int status values for the login and
 * register steps, each through a plain getter and setter.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespConfigProtocolBean {
    /**
     * Both status fields are ints that read 0 when unset; no value range is enforced here.
     */
    private int login_pact_status;
    private String pact_url;
    private String privacy_url;
    private int register_pact_status;

    public int getLogin_pact_status() {
        return login_pact_status;
    }

    public String getPact_url() {
        return pact_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public int getRegister_pact_status() {
        return register_pact_status;
    }

    public void setLogin_pact_status(int login_pact_status) {
        this.login_pact_status = login_pact_status;
    }

    public void setPact_url(String pact_url) {
        this.pact_url = pact_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public void setRegister_pact_status(int register_pact_status) {
        this.register_pact_status = register_pact_status;
    }
}
