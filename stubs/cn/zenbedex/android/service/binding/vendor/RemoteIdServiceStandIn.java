package cn.zenbedex.android.service.binding.vendor;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a vendor's remote id service (a device service) behind RemoteIdServiceStub:
 * answers query with the value it was given for the same package and values, else null.
 */
public class RemoteIdServiceStandIn extends RemoteIdServiceStub {
	private final Map<String, String> answers = new HashMap<>();

	public void put(String packageName, String firstValue, String secondValue, String answer) {
		answers.put(packageName + '\n' + firstValue + '\n' + secondValue, answer);
	}

	@Override
	public String query(String packageName, String firstValue, String secondValue) {
		return answers.get(packageName + '\n' + firstValue + '\n' + secondValue);
	}
}
