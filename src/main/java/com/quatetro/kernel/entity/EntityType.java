/*
 * Maps each entity kind to a fixed two-letter code, and finds the kind for a code by scanning all
 * the constants.
 */
package com.quatetro.kernel.entity;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public enum EntityType {
    GUIDED_PROCESS("BP"),
    SERVICE("AT"),
    GRAPHIC_CHARTER("WS"),
    MAP("AS"),
    SCOPE("AR"),
    MAIL_TEMPLATE("ZC"),
    SCRIPT("SG"),
    DATA_MODEL("MI"),
    PERSPECTIVE("HD");

    private final String id;

    private EntityType(final String id) {
        // This runs once per constant while the class initializes, so a blank code would make
        // loading the enum itself fail.
        Validate.isTrue(!StringUtils.isBlank(id), "The given entity ID <" + id
                + "> is blank");
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static EntityType byId(final String id) {
        Validate.isTrue(!StringUtils.isBlank(id), "The given ID <" + id
                + "> is blank");
        // The match is linear and case-sensitive: "AT" gives SERVICE, while "at" or any unlisted
        // code falls through to null.
        for (final EntityType entityType : values()) {
            if (entityType.getId().equals(id)) {
                return entityType;
            }
        }
        return null;
    }
}
