package com.jaldenix.NLib.LG;

public class ArmService {
	public static void runArmService(String aid) {
	}
}
