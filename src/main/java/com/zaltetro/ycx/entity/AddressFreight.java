/*
 * Pairs a Freight value with a list of PSAddressInfo entries so both travel as one object; it
 * holds no logic, and each field stays null until its setter is called.
 */
package com.zaltetro.ycx.entity;

import com.jaltatia.mobile.leviathan.entity.Freight;
import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;

import java.util.List;

public class AddressFreight {
    private Freight freightVo;
    private List<PSAddressInfo> addressList;

    public Freight getFreightVo() {
        return freightVo;
    }

    public void setFreightVo(Freight freightVo) {
        this.freightVo = freightVo;
    }

    public List<PSAddressInfo> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<PSAddressInfo> addressList) {
        this.addressList = addressList;
    }
}
