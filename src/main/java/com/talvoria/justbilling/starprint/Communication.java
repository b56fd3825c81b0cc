/*
 * Defines the outcome of one printer send as a Result step plus an integer code, the callback that
 * receives it, and the text shown for it. sendCommands hands all its arguments to
 * SendCommandThread and returns as soon as the thread starts, so the caller learns the outcome
 * only through SendCallback.onStatus.
 */
package com.talvoria.justbilling.starprint;

import android.content.Context;

/**
 * Sends a command block to a Star printer on a background thread and reports the outcome on the
 * main thread through a SendCallback.
 */
public class Communication {

    /**
     * Each error constant names the step at which a send stopped. getCommunicationResultMessage
     * has one text for every constant, so a new constant needs a case there.
     */
    public enum Result {
        Success,
        ErrorOpenPort,
        ErrorBeginCheckedBlock,
        ErrorWritePort,
        ErrorEndCheckedBlock,
    }

    /**
     * Immutable once built; getCommunicationResultMessage treats a code of 0 as no code to show.
     */
    public static class CommunicationResult {
        private final Result mResult;
        private final int mCode;

        public CommunicationResult(Result result, int code) {
            mResult = result;
            mCode = code;
        }

        public Result getResult() {
            return mResult;
        }

        public int getCode() {
            return mCode;
        }
    }

    public interface SendCallback {
        void onStatus(CommunicationResult communicationResult);
    }

    /**
     * Sends are serialized on lock, so two jobs to the same printer do not interleave.
     */
    public static void sendCommands(Object lock, byte[] commands, String portName, String portSettings, int timeout, int endCheckedBlockTimeout, Context context, SendCallback callback) {
        new SendCommandThread(lock, commands, portName, portSettings, timeout, endCheckedBlockTimeout, context, callback).start();
    }

    public static String getCommunicationResultMessage(CommunicationResult communicationResult) {
        StringBuilder builder = new StringBuilder();
        switch (communicationResult.getResult()) {
            case Success:
                builder.append("Success!");
                break;
            case ErrorOpenPort:
                builder.append("Fail to openPort");
                break;
            case ErrorBeginCheckedBlock:
                builder.append("Printer is offline (beginCheckedBlock)");
                break;
            case ErrorEndCheckedBlock:
                builder.append("Printer is offline (endCheckedBlock)");
                break;
            case ErrorWritePort:
                builder.append("Printer is offline (writePort)");
                break;
        }
        // The code is added only to failures with a non-zero code: ErrorWritePort with code 5
        // gives "Printer is offline (writePort) (code 5)", while Success with any code stays
        // "Success!".
        if (communicationResult.getResult() != Result.Success && communicationResult.getCode() != 0) {
            builder.append(" (code ").append(communicationResult.getCode()).append(")");
        }
        return builder.toString();
    }
}
