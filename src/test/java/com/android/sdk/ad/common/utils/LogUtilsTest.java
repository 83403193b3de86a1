package com.android.sdk.ad.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogUtilsTest {

    @Test
    public void placeholdersTakeArgumentsInOrderWhateverTheirCount() {
        assertEquals("a 1 b 2", LogUtils.format("a {} b {}", 1, 2));
        assertEquals("a 1 b {}", LogUtils.format("a {} b {}", 1));
        assertEquals("a 1 2", LogUtils.format("a {}", 1, 2));
        assertEquals("none", LogUtils.format("none"));
        assertEquals("a null", LogUtils.format("a {}", (Object) null));
    }

    @Test
    public void trailingThrowableIsNotAppendedAsText() {
        assertEquals("failed", LogUtils.format("failed", new RuntimeException("boom")));
        assertEquals("failed java.lang.RuntimeException: boom",
                LogUtils.format("failed {}", new RuntimeException("boom")));
    }
}
