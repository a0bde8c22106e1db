package com.jaldenix.NLib.KT;

public class ArmService {
	public static void runArmService() {
	}
}
