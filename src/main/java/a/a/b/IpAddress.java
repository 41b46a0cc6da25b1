package a.a.b;

/**
 * Formats an IPv4 address held in an int, high byte first
 */
public final class IpAddress {

    public static String format(int address) {
        return (address >>> 24) + "." + (address >>> 16 & 0xff) + "." + (address >>> 8 & 0xff) + "." + (address & 0xff);
    }
}
