/*
 * Declares a single callback that receives an error message together with its throwable.
 */
package com.galvabex.turbovpnproxy;

/**
 * 错误提示器
 */
public interface ExceptionReporter {

    void reportException(String msg, Throwable throwable);

}
