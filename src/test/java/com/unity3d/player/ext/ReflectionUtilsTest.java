/*
 * Checks that ReflectionUtils.findField and findMethod find private members declared only on a
 * superclass and return them ready to use. It also checks that absent names throw
 * NoSuchFieldException or NoSuchMethodException whose messages name the member and the class the
 * search started from.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ReflectionUtilsTest {
    static class Base {
        /**
         * Private on Base, so Child's own declared members don't include it and the lookup must
         * climb to the superclass.
         */
        private String secret = "base";

        private String greet(String name) {
            return "hi " + name;
        }
    }

    static class Child extends Base {
    }

    @Test
    public void privateMembersOfASuperclassAreFoundAndUsable() throws Exception {
        Child child = new Child();

        assertEquals("base", ReflectionUtils.findField(child, "secret").get(child));
        assertEquals("hi bob", ReflectionUtils.findMethod(child, "greet", String.class).invoke(child, "bob"));
    }

    @Test
    public void absentNamesThrowWithTheBuiltMessage() {
        Child child = new Child();

        NoSuchFieldException field = assertThrows(NoSuchFieldException.class,
                () -> ReflectionUtils.findField(child, "missing"));
        assertEquals("Field missing not found in " + Child.class, field.getMessage());
        NoSuchMethodException method = assertThrows(NoSuchMethodException.class,
                () -> ReflectionUtils.findMethod(child, "greet", Object.class));
        assertEquals("Method greet with parameters [class java.lang.Object] not found in " + Child.class,
                method.getMessage());
    }
}
