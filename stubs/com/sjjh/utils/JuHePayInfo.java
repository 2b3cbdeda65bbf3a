// Stand-in for the JuHe SDK's payment order: plain data that the game sends as JSON.
package com.sjjh.utils;

public class JuHePayInfo {
    public String productName;
    public int price;
    public String orderId;
}
