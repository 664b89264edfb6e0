package com.meltatra.im.net;

/**
 * The answer to a directory search: its type and the users and groups found.
 */
public class UserSearchReply {

    private final int type;
    private final iIMPrincipal[] principals;

    public UserSearchReply(int type, iIMPrincipal[] principals) {
        this.type = type;
        this.principals = principals;
    }

    public iIMPrincipal[] getPrincipals() {
        return principals;
    }
}
