/*
 * Sets command 258 on a packet that adds no fields or methods.
 */
package oicq.wlogin_sdk.packet;

public final class PlainRequestAlt4 extends Packet
{
    public PlainRequestAlt4() {
        command = 258;
    }
}
