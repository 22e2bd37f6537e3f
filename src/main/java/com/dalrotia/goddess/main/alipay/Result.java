/*
 * Keeps the raw payment answer; after parseResult it also holds the resultStatus, memo and result
 * values taken from it, and until then all three are empty strings. getResult turns these into a
 * message for the user.
 */
package com.dalrotia.goddess.main.alipay;

/**
 * 支付宝返回结果
 * 
 * The answer has the form resultStatus={9000};memo={...};result={...}.
 */
public class Result {

	private String rawResult;
	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	/**
	 * 解析结果
	 */
	public void parseResult() {
		if (rawResult == null)
			return;
		// Values may hold ';' themselves, so the parts are split at "};" only.
		String[] parts = rawResult.split("\\};");
		for (String part : parts) {
			int start = part.indexOf("={");
			if (start < 0)
				continue;
			// Unknown keys are skipped, and a key that appears twice keeps its later value.
			String key = part.substring(0, start).trim();
			String value = part.substring(start + 2);
			if (value.endsWith("}"))
				value = value.substring(0, value.length() - 1);

			if (key.equals("resultStatus"))
				resultStatus = value;
			else if (key.equals("memo"))
				memo = value;
			else if (key.equals("result"))
				result = value;
		}
	}

	/**
	 * @return resultStatus, "9000" = 支付成功
	 */
	public String GetResultCode() {
		return resultStatus;
	}

	/**
	 * @return 给用户看的结果：memo，没有时按状态码给出说明
	 */
	public String getResult() {
		// A non-empty memo wins over the status text; an unlisted status falls through to the
		// generic failure message.
		if (memo.length() > 0)
			return memo;
		if (resultStatus.equals("9000"))
			return "支付成功";
		else if (resultStatus.equals("8000"))
			return "正在处理中";
		else if (resultStatus.equals("4000"))
			return "订单支付失败";
		else if (resultStatus.equals("6001"))
			return "用户中途取消";
		else if (resultStatus.equals("6002"))
			return "网络连接出错";
		return "支付失败";
	}
}
