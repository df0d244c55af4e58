/*
 * Lists external data sources; each carries an explicit integer id, which equals its ordinal here,
 * running from 0 to 20 in declaration order.
 */
package net.pellania.contract.data

enum class ExternalDataSource(val id: Int) {
    Email(0),
    Telegram(1),
    Web(2),
    Facebook(3),
    Vk(4),
    Viber(5),
    MobileApp(6),
    Jira(7),
    WebWidget(8),
    MoySklad(9),
    Zadarma(10),
    AmoCrm(11),
    Beeline(12),
    ApiTelephony(13),
    Zoom(14),
    Instagram(15),
    PrivateChannel(16),
    WebForm(17),
    WhatsApp(18),
    Custom(19),
    Sms(20)
}
