package com.google.refine.grel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ControlEvalErrorTest {
    @Test
    void formatsMessagesFromBundle() {
        assertTrue(ControlEvalError.expects_one_arg("forEach").contains("forEach"));
        // filter() must equal the string form of _filter(), so both give the same bundle text.
        assertEquals(ControlEvalError.filter(), ControlEvalError._filter().toString());
        assertTrue(ControlEvalError.expects_second_third_args_different("forRange").contains("forRange"));
    }
}
