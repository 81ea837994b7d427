package com.torbedor.iReader.Plug.Fee;

/** The purchase service a fee plugin offers; PlugMgr hands none out in this build. */
public interface IPlugFee {
}
