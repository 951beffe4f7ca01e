/*
 * Carries a card chip number, terminal number, a change amount and the balance before it as a
 * mutable bean built through its no-argument constructor and setters.
 */
package com.torvivo.app.nfc.dto;

public class CardParam {

    private String cardCsn;				//卡芯片号
    private String terminalNo;			//终端机编号	
    /**
     * Both amounts are boxed Integer, so they read as null until set, not 0.
     */
    private Integer tradeMoney;			//变动金额	
    private Integer beforeTradeMoney;	//变动前金额

    public CardParam() {
        super();
    }

    public String getCardCsn() {
        return cardCsn;
    }

    public void setCardCsn(String cardCsn) {
        this.cardCsn = cardCsn;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public Integer getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(Integer tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public Integer getBeforeTradeMoney() {
        return beforeTradeMoney;
    }

    public void setBeforeTradeMoney(Integer beforeTradeMoney) {
        this.beforeTradeMoney = beforeTradeMoney;
    }


}
