/*
 * Sets command 773 on a packet that adds no fields or methods.
 */
package oicq.wlogin_sdk.packet;

public final class PlainRequestAlt extends Packet
{
    public PlainRequestAlt() {
        command = 773;
    }
}
