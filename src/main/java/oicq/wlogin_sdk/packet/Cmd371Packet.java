/*
 * Packet preset to command 371, relying entirely on the base encode and parse methods.
 */
package oicq.wlogin_sdk.packet;

public final class Cmd371Packet extends Packet
{

    public Cmd371Packet()
    {
        command = 371;
    }
}
