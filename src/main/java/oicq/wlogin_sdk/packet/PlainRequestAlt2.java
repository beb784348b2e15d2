/*
 * Sets command 1026 on a packet that adds no fields or methods.
 */
package oicq.wlogin_sdk.packet;

public final class PlainRequestAlt2 extends Packet
{
    public PlainRequestAlt2() {
        command = 1026;
    }
}
