/*
 * Pulls resultStatus out of a raw semicolon-separated payment result, leaving it null when the
 * string is null or lacks that part.
 */
package cn.jalderia.baselibrary.pay;

/**
 * 支付宝支付结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        for (String part : rawResult == null ? new String[0] : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // Offset 14 is the length of "resultStatus={". For example, "resultStatus={abc}"
                // yields "abc", and a later matching part overwrites an earlier one.
                resultStatus = part.substring(14, part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
