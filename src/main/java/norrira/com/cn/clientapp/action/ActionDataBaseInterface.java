/*
 * Worker contract: reads inparams, writes results into outparams, may throw
 * ClassNotFoundException.
 */
package norrira.com.cn.clientapp.action;

import norrira.com.cn.clientapp.flow.Paramsetclass;

public interface ActionDataBaseInterface {
    void handle(Paramsetclass inparams, Paramsetclass outparams) throws ClassNotFoundException;
}
