import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class log4j2Test {
    @Test
    void readsConfigurationBundle() {
        // Accessors generated from the log4j2 bundle. The second is compared via toString.
        assertEquals("Console", log4j2.appender_console_type());
        assertEquals("stdout", log4j2._rootLogger_appenderRef_stdout_ref().toString());
    }
}
