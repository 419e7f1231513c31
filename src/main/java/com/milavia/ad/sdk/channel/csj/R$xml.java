package com.milavia.ad.sdk.channel.csj;

public final class R$xml {
    /**
     * This is 0x7F140010: type 0x14, entry 16 of the app's xml table.
     */
    public static final int tt_file_paths = 2132017168;

    private R$xml() {
    }
}
