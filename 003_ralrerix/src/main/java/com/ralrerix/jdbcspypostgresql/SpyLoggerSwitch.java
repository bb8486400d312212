package com.ralrerix.jdbcspypostgresql;

import java.io.PrintWriter;

/**
 * Suppresses output by returning no writer while enabled2 is false; otherwise it forwards to
 * target's writer and passes configuration on to target.
 */
public class SpyLoggerSwitch

    extends SpyLogger
{
  private static String footprint = "$Revision: #1 $";

  volatile boolean enabled2;

  SpyLogger target;

  protected PrintWriter getWriter()
  {
    if (enabled2)
      return target.getWriter();
    else
      return null;
  }

  protected void applyConfig(SpyConfigInterface config)
  {
    target.applyConfig(config);
  }

  final void enterCall()
  {
  }

  final void exitCall()
  {
  }
}
