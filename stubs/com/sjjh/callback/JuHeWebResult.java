// Stand-in for the JuHe SDK's callback of the same name.
package com.sjjh.callback;

public interface JuHeWebResult {
    void result(String json);
}
