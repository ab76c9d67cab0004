package com.zaltetro.ycx.entity;

import com.zaltetro.ycx.entity.respond.CheckVersionResult;

/**
 * Result of checkVersion; the same payload as CheckVersionResult.
 */
public class AppVersion extends CheckVersionResult {
}
