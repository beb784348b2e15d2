/*
 * Sets command 382 on a packet that adds no fields or methods.
 */
package oicq.wlogin_sdk.packet;

public final class PlainRequestAlt6 extends Packet
{
    public PlainRequestAlt6() {
        command = 382;
    }
}
