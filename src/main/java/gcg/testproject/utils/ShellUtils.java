package gcg.testproject.utils;

import com.blankj.utilcode.util.CloseUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * @ClassName ShellUtils
 * @Description Shell Command Execution Tool Class
 */
public final class ShellUtils {

    private ShellUtils() {
        // This is a static-only utility, so construction is refused even through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * @param command Shell command string
     * @param isRoot true=>Run with root
     * @return <ul>
     *     <li>if result = -1, no command was given or an exception occurred in executing shell command</li>
     *     <li>if result = 0, command executed successfully</li>
     *     <li>Other results indicate error code; successMsg and errorMsg hold the standard and error output of the commands</li>
     * </ul>
     */
    public static CommandResult execCmd(final String command, final boolean isRoot) {
        return execCmd(new String[]{command}, isRoot, true);
    }

    /**
     * @param commands List of Shell command strings
     * @param isRoot true=>Run with root
     * @return <ul>
     *     <li>if result = -1, no command was given or an exception occurred in executing shell command</li>
     *     <li>if result = 0, command executed successfully</li>
     *     <li>Other results indicate error code; successMsg and errorMsg hold the standard and error output of the commands</li>
     * </ul>
     */
    public static CommandResult execCmd(final List<String> commands, final boolean isRoot) {
        // A null list is passed on as a null array, which the main overload reports as result -1.
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }

    /**
     * @param commands array of shell command strings
     * @param isRoot true=>Run with root
     * @return <ul>
     *     <li>if result = -1, no command was given or an exception occurred in executing shell command</li>
     *     <li>if result = 0, command executed successfully</li>
     *     <li>Other results indicate error code; successMsg and errorMsg hold the standard and error output of the commands</li>
     * </ul>
     */
    public static CommandResult execCmd(final String[] commands, final boolean isRoot) {
        return execCmd(commands, isRoot, true);
    }

    /**
     * @param command Shell command string
     * @param isRoot true=>Run with root
     * @param isNeedResultMsg Whether to return result message
     * @return <ul>
     *     <li>if result = -1, no command was given or an exception occurred in executing shell command</li>
     *     <li>if result = 0, command executed successfully</li>
     *     <li>Other results indicate error code; successMsg and errorMsg hold the standard and error output of the commands</li>
     * </ul>
     */
    public static CommandResult execCmd(final String command, final boolean isRoot,
                                        final boolean isNeedResultMsg) {
        return execCmd(new String[]{command}, isRoot, isNeedResultMsg);
    }

    /**
     * @param commands List of Shell commands
     * @param isRoot true=>Run with root
     * @param isNeedResultMsg Whether to return result message
     * @return <ul>
     *     <li>if result = -1, no command was given or an exception occurred in executing shell command</li>
     *     <li>if result = 0, command executed successfully</li>
     *     <li>Other results indicate error code; successMsg and errorMsg hold the standard and error output of the commands</li>
     * </ul>
     */
    public static CommandResult execCmd(final List<String> commands, final boolean isRoot,
                                        final boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot,
                isNeedResultMsg);
    }

    /**
     * @param commands array of shell commands
     * @param isRoot true=>Run with root
     * @param isNeedResultMsg Whether to return result message
     * @return <ul>
     *     <li>if result = -1, no command was given or an exception occurred in executing shell command</li>
     *     <li>if result = 0, command executed successfully</li>
     *     <li>Other results indicate error code; successMsg and errorMsg hold the standard and error output of the commands</li>
     * </ul>
     */
    //Use data stream in java (call  su,destroy, etc)
    public static CommandResult execCmd(final String[] commands, final boolean isRoot,
                                        final boolean isNeedResultMsg) {
        // The result stays -1 when the commands are null or empty, or when an exception is thrown
        // before the shell exits, also while its output is read.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // Commands run in one su or sh process, one per line, so state such as the working
            // directory carries from one command to the next.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped. An array holding only nulls still runs the shell and
                // returns its exit code.
                if (command == null) {
                    continue;
                }
                // getBytes uses the platform default charset.
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without "exit" the shell keeps reading stdin and waitFor would not return.
            os.writeBytes("exit\n");
            os.flush();
            // Both outputs are read to their end before waiting for the exit, the error output on a
            // thread of its own, so a full pipe never stalls the shell. They are returned only
            // when isNeedResultMsg is true; successMsg and errorMsg stay null when it is false or
            // when an exception comes first.
            successMsg = new StringBuilder();
            final StringBuilder errorText = errorMsg = new StringBuilder();
            successResult = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "UTF-8")
            );
            final BufferedReader errorLines = errorResult = new BufferedReader(
                    new InputStreamReader(process.getErrorStream(), "UTF-8")
            );
            Thread errorReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = errorLines.readLine()) != null) {
                            errorText.append(line);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            errorReader.start();
            // Output lines are joined without separators
            String line;
            while ((line = successResult.readLine()) != null) {
                successMsg.append(line);
            }
            errorReader.join();
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on every path, so the streams are closed and the process destroyed even
            // after an exception.
            CloseUtils.closeIO(os, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        // Null messages mean output was not requested or not read, while an empty string means the
        // command printed nothing.
        return new CommandResult(
                result,
                successMsg == null || !isNeedResultMsg ? null : successMsg.toString(),
                errorMsg == null || !isNeedResultMsg ? null : errorMsg.toString()
        );
    }

    /**
     * Data bean class for returning result of shell command execution
     */
    public static class CommandResult {

        /** Result of command execution, 0: normal, other values: error code */
        public int result;
        /** Error message from command execution */
        public String errorMsg;
        /** Successful message from command execution */
        public String successMsg;

        /**
         * Constructor
         * @param result Result of command execution, 0: normal, other values: error code
         * @param successMsg Successful message from command execution
         * @param errorMsg Error message from command execution
         */
        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
