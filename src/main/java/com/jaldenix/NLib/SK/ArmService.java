package com.jaldenix.NLib.SK;

public class ArmService {
	public static void runArmService(String aid) {
	}
}
