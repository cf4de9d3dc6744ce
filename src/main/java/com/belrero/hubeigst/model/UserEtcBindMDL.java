package com.belrero.hubeigst.model;

/**
 * An ETC card bound to the user. Only declared as a list type on the login screen; no field is used.
 */
public class UserEtcBindMDL {
}
