/*
 * Currency codes, each carrying an integer id from 0 to 23 that equals its position in declaration
 * order.
 */
package net.pellania.contract.data.form

enum class Currency(val id : Int) { Usd(0), Rub(1), Eur(2), Gbp(3), Brl(4), Cad(5), Cny(6), Inr(7),
    Idr(8), Ils(9), Kzt(10), Mxn(11), Sgd(12), Sek(13), Chf(14), Try(15), Uah(16), Uzs(17),
    Isk(18), Byn(19), Ngn(20), Aud(21), Twd(22), Jpy(23) }
