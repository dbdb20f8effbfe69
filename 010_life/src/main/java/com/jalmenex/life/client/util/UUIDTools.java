package com.jalmenex.life.client.util;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Conversions of UUIDs.
 */
public final class UUIDTools {

    private UUIDTools() {
    }

    /** Parses the canonical form; anything else is an IllegalArgumentException. */
    public static UUID fromString(String uuid) {
        return UUID.fromString(uuid);
    }

    /** The 16 bytes of the UUID, most significant first. */
    public static byte[] toBytes(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    public static UUID fromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
