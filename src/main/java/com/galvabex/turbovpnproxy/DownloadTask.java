package com.galvabex.turbovpnproxy;

/**
 * One VPN server of the list: its name, flag image URL, .ovpn config URL (or asset name) and
 * credentials.
 */
public class DownloadTask {
    public String country;
    public String flag;
    public String ovpn;
    public String ovpnUserName;
    public String ovpnUserPassword;
}
