/*
 * Base class for server event listeners, plus the protocol's strings. The constants are event
 * names that Dispatcher compares with an incoming element's "sonuc" attribute, since each listener
 * is registered under its getEvent() value. The static builders produce outgoing command lines: a
 * command name and its arguments joined with "==". Subclasses implement response, which Dispatcher
 * calls on the render thread with the parsed element, or with null for connect, disconnect and
 * connection errors.
 */
package com.nordafen.leonpoker.net;

import com.badlogic.gdx.utils.XmlReader;

public abstract class ServerEvent {

	public static String CONNECT = "connect";
    public static String DISCONNECT = "disconnect";

    public static String REFRESH = "refresh";

    /**
     * After a connect, Dispatcher holds back other commands until this event arrives.
     */
    public static String OYUNCU_GIRIS = "oyuncu_giris";
    public static String OYUNDAN_CIKTI = "oyundan_cikti";
    public static String OYUNA_OTURDU = "oyuna_oturdu";
    public static String OYUNDAN_KALK = "oyundan_kalk";

    public static String MASA_LISTESI = "masa_listesi";
    public static String MASA_LISTE = "masa_liste";
    public static String GOR_DEDI = "gor_dedi";
    public static String PAS_DEDI = "pas_dedi";

    public static String MASA_KUR = "masa_kur";
    public static String MASAYA_GIRDI = "masaya_girdi";
    public static String MASADAN_CIKTI = "masadan_cikti";
    public static String OYUN_TEMIZLE = "oyun_temizle";
    public static String KART_DAGIT = "kart_dagit";
    public static String OYUN_KAZAN = "oyun_kazan";
    /**
     * The constant names and values differ here: CHIP_GUNCELLE matches "yeni_para" and
     * FIS_GUNCELLE matches "para_guncelle".
     */
    public static String CHIP_GUNCELLE = "yeni_para";
    public static String CHAT_ILETI = "chat_ileti";
    public static String VEZNE_AC = "vezneAc";
    public static String LOBIYE_DON = "lobiye_don";
    public static String HEMEN_OYNA = "hemen_oyna";
    public static String MESAJ = "mesaj";
    public static String HATA = "hata";
    public static String FIS_GUNCELLE = "para_guncelle";

    public static String TURNUVA_BITTI = "t_bitti";
    public static String TURNUVA_SON_DOKUZ = "son9_odulu";
    public static String TURNUVA_BEKLE = "turnuva_bekle";
    public static String TURNUVA_OYUNCU = "turnuva_oyuncu";
    public static String TURNUVA_ONLINE = "turnuva_online";

    public static String HEDIYE = "hediye";
    public static String BAHSIS_VER = "bahsis_ver";
    public static String BAHSIS = "bahsis";
    public static String PARA = "para";
    public static String SAYAC_BASLAT = "sayac_baslat";
    public static String SAYAC_DURDUR = "sayac_durdur";

    public static String VIP_IZIN = "vip_izin";
    public static String VIP_PANEL = "vip_panel";

    public static String YAYIN = "yayin";

    public static String BLIND = "t_blind";
    
    public static String CANAK = "canak";
    
    /**
     * This is a complete outgoing command line, not an event name.
     */
    public static String CLIENT_VERSION = "versiyon_tanimla==1.1";

    private String event;

    public ServerEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Example: userID 42 and token "abc" give "oyuna_giris==42==abc==1".
     */
    public static String connectCasinoEvent(Long userID, String userToken) {
        return String.format("oyuna_giris==%d==%s==1", userID, userToken);
    }

    public static String masayaOtur(int tableID) {
        return String.format("masaya_otur==%d", tableID);
    }

    /**
     * The message text is inserted unchanged.
     */
    public static String chatIleti(String message) {
        return String.format("chatGonder==%s", message);
    }

    public static String vezneAc(int position) {
        return String.format("masa_vezne==%d", position);
    }

    /**
     * Booleans print as "true" or "false". Example: oyunaOtur(2, 500, true, false) gives
     * "oyuna_otur==2==500==true==false".
     */
    public static String oyunaOtur(int pos, long bet, boolean mobil, boolean canNotStay) {
        return String.format("oyuna_otur==%d==%d==%s==%s", pos, bet, mobil, canNotStay);
    }

    public static String hediyeGuncelle(boolean b) {
        return String.format("hediye_guncelle==%s", b);
    }

    public static String gor(long amount) {
        return String.format("gor==%d", amount);
    }

    /**
     * The line ends with the separator and carries no argument.
     */
    public static String pas() {
        return "pas==";
    }

    /**
     * The flag comes before the id, the reverse of the parameter order: oyuncuSustur(7, true)
     * gives "oyuncu_sustur==true==7".
     */
    public static String oyuncuSustur(int playerID, boolean b) {
        return String.format("oyuncu_sustur==%s==%d", b, playerID);
    }

    public static String masadanGonder(int playerID) {
        return String.format("masadan_gonder_bunu==%d", playerID);
    }

    public static String masaSustur(boolean b) {
        return String.format("masa_sustur==%s", b);
    }

    public static String vipAyar(boolean lobi, boolean masa) {
        return String.format("vip_ayar==%s==%s", lobi, masa);
    }

    /**
     * The first field is always true: vipIzinVer(9, false) gives "vip_izin==true==false==9", while
     * vipIzinIptal sends false followed by true.
     */
    public static String vipIzinVer(int userID, boolean b) {
        return String.format("vip_izin==true==%s==%d", b, userID);
    }

    public static String vipIzinIptal() {
        return "vip_izin==false==true";
    }

    public static String masaListesi(int type) {
        return String.format("masa_liste==%d", type);
    }

    public static String hemenOynaMasa(int tableID) {
        return String.format("hemen_oyna_masa==%d", tableID);
    }

    public abstract void response(XmlReader.Element response);
}
