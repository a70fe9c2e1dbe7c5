package com.melteno.common.handler;

import java.util.Map;

/**
 * Where the common library sends crash-report logs, custom keys and exceptions.
 */
public interface ExceptionHandler {
    void log(String message);

    void setExceptionCustomKeys(Map<String, String> kv);

    void setExceptionCustomKey(String key, String value);

    void onException(Throwable throwable);
}
