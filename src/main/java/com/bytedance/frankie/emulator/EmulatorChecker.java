package com.bytedance.frankie.emulator;

/** Host-supplied emulator check that Frankie keeps for its users. */
public interface EmulatorChecker {
}
