/*
 * Carries the upgrade check's reply as read-only data: there are no setters or constructors, so
 * the private fields are filled only from outside, by reflection.
 */
package com.torvivo.commom.http.network.bean;

/**
 * The upgrade check's reply: in BODY whether to update (NEED_UPDATE 1) and where the new
 * version is (JUMP_URL).
 */
public class AppUpgradeMsgBean {
    private BODYBean BODY;

    public BODYBean getBODY() {
        return BODY;
    }

    public static class BODYBean {
        /**
         * Stays 0 when never filled.
         */
        private int NEED_UPDATE;
        private String JUMP_URL;

        public int getNEED_UPDATE() {
            return NEED_UPDATE;
        }

        public String getJUMP_URL() {
            return JUMP_URL;
        }
    }
}
