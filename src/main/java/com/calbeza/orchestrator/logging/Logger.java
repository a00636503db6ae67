/*
 * Wraps a NetworkLogger built from the given factory and forwards leveled log calls, with optional
 * string parameters, to it. init sets console echo from a feature flag and picks the minimum
 * network level by environment.
 */
package com.calbeza.orchestrator.logging;

import com.calbeza.component.enums.Environment;
import com.calbeza.logging.LogLevel;
import com.calbeza.orchestrator.utilities.logcat.LogcatProvider;

import java.util.HashMap;
import java.util.Map;

import l8.NetworkLogger;

import n8.LoggerFactory;

public final class Logger {
    public enum ExtraParam {
        className,
        url,
        gameToken,
        source,
        promotionName,
        reason,
        responseCode,
        errorCode,
        description,
        glideException
    }

    private NetworkLogger loggerLib;

    public Logger(LoggerFactory loggerFactory) {
        this.loggerLib = new NetworkLogger(loggerFactory);
    }

    public NetworkLogger getLoggerLib() {
        return this.loggerLib;
    }

    /**
     * Delegates to the four-argument overload with no extra parameters.
     */
    public void log(LogLevel logLevel, String tag, Throwable exception) {
        log(logLevel, tag, exception, null);
    }

    /**
     * Uncaught exceptions are always sent at FATAL as raw data, bypassing the tag and exception
     * path.
     */
    public void logUncaughtException(l8.RawLogData rawLogData) {
        getLoggerLib().logRaw(LogLevel.FATAL, rawLogData);
    }

    public void log(LogLevel logLevel, String tag, Throwable exception, Map<String, String> additionalParams) {
        getLoggerLib().log(logLevel, tag, exception, additionalParams);
    }

    /**
     * The key is the enum constant's name, so ExtraParam.reason gives key "reason". A new mutable
     * map is returned each call, so callers can add more entries.
     */
    public static Map<String, String> createExtraParam(ExtraParam param, String paramValue) {
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put(param.name(), paramValue);
        return extraParam;
    }

    public void init() {
        LogcatProvider.Features feature = LogcatProvider.Features.SplunkLogcatLogger;

        getLoggerLib().setLogAlsoToConsole(feature.isEnabled());
        // The Live environment raises the network threshold to WARN; any other environment uses
        // DEBUG.
        getLoggerLib().setMinNetworkLogLevel(Environment.Live.isCurrentEnvironment() ? LogLevel.WARN : LogLevel.DEBUG);
    }
}
