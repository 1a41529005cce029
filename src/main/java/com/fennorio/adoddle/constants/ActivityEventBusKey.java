package com.fennorio.adoddle.constants;

/**
 * Event Bus Key For activity
 */

public interface ActivityEventBusKey {
    int FormTypeReceiver = 1;
    /**
     * The string value is what gets sent and matched, not the field name, so change it only
     * together with every place that reads this key.
     */
    String keyActionModeTurnOff = "doTurmOnActiomMode";
    String keyReceiverFragment = "keyReceiverFragment";

}
