/*
 * Converts between the one-character lock flag of a medium and a lock state.
 */
package de.dorrora.sesam.model.type;

import org.apache.commons.lang3.StringUtils;

public enum MediaLockType {
    UNLOCKED               ('+'),
    LOCKED                 ('-'),
    DEPRECATED             ('X'),
    NONE                 (' ');

    private char flag;

    private MediaLockType(char c) {
        flag = c;
    }

    /**
     * Unknown characters give NONE, and so does a space, which is NONE's own flag.
     */
    public static MediaLockType fromChar(char c) {
        for (MediaLockType st : MediaLockType.values()) {
            if (st.flag == c) {
                return st;
            }
        }
        return NONE;
    }

    /**
     * NONE prints as null instead of its space flag.
     */
    @Override
    public String toString() {
        if (this == MediaLockType.NONE) {
            return null;
        }
        return String.valueOf(flag);
    }

    /**
     * Only the first character is read, so "-x" gives LOCKED. Null or empty text gives null,
     * unlike fromChar, which never returns null.
     */
    public static MediaLockType fromString(String locked) {
        if (StringUtils.isEmpty(locked)) {
            return null;
        }
        return fromChar(locked.charAt(0));
    }
}
