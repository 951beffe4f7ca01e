/*
 * Picks a constant by comparing route text with each name.
 */
package com.torvivo.router.model;

/**
 * How a route is taken: open a page, pop one up, go back, or go home.
 */
public enum JumpType {
    OPEN, POP, GOBACK, HOME;

    /** The type named by an "option" value or a URL host (open, pop, goback, home), else null. */
    public static JumpType of(String name) {
        for (JumpType type : values()) {
            // Case is ignored, so "Pop" and "POP" both give POP; null or unknown text matches
            // nothing.
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
