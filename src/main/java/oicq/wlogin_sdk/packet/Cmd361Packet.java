/*
 * Packet preset to command 361, relying entirely on the base encode and parse methods.
 */
package oicq.wlogin_sdk.packet;

public final class Cmd361Packet extends Packet
{

    public Cmd361Packet()
    {
        command = 361;
    }
}
