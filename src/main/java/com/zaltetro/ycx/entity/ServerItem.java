/*
 * Describes the service entries, each pairing a ServerItemType with a server-side type id and an
 * image URL. newServerItems builds the five entries from one ConfigVO in a fixed order, shoe, bag,
 * clothes, ornaments, luxury, which is also the enum's declaration order.
 */
package com.zaltetro.ycx.entity;

import java.util.ArrayList;
import java.util.List;

public class ServerItem    {
    private ServerItemType type;
    private String serverId;//服务器上该服务对应的 typeID
    private String imageUrl;
    private String serName;//服务名称

    /**
     * configVO must be non-null, since every entry reads from it. The luxury entry gets only a
     * type and an image URL, so its serverId stays null, and serName is left null on all five
     * entries.
     */
    public static List<ServerItem> newServerItems(ConfigVO configVO){
        List<ServerItem> list = new ArrayList<>();

        // Each entry takes its id and image from the matching pair of ConfigVO getters, e.g.
        // getShoesId and getShoesUrl for SHOE.
        ServerItem shoeItem = new ServerItem();
        shoeItem.setType(ServerItemType.SHOE);
        shoeItem.setServerId(configVO.getShoesId());
        shoeItem.setImageUrl(configVO.getShoesUrl());
        shoeItem.setServerId(configVO.getShoesId());

        ServerItem bagItem = new ServerItem();
        bagItem.setType(ServerItemType.BAG);
        bagItem.setServerId(configVO.getBagId());
        bagItem.setServerId(configVO.getBagId());
        bagItem.setImageUrl(configVO.getBagUrl());

        ServerItem clothesItem = new ServerItem();
        clothesItem.setType(ServerItemType.CLOTHES);
        clothesItem.setServerId(configVO.getClothesId());
        clothesItem.setServerId(configVO.getClothesId());
        clothesItem.setImageUrl(configVO.getClothesUrl());

        ServerItem ornamentsItem = new ServerItem();
        ornamentsItem.setServerId(configVO.getOrnamentsId());
        ornamentsItem.setImageUrl(configVO.getOrnamentsUrl());
        ornamentsItem.setServerId(configVO.getOrnamentsId());
        ornamentsItem.setType(ServerItemType.ORNAMENTS);

        ServerItem luxuryItem = new ServerItem();
        luxuryItem.setImageUrl(configVO.getLuxuryUrl());
        luxuryItem.setType(ServerItemType.LUXURY);


        // The order of these adds fixes the list order, so position 0 is always the shoe entry and
        // position 4 the luxury entry.
        list.add(shoeItem);
        list.add(bagItem);
        list.add(clothesItem);
        list.add(ornamentsItem);
        list.add(luxuryItem);
        return list;
    }


    public ServerItemType getType() {
        return type;
    }

    public void setType(ServerItemType type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    public enum ServerItemType {
        SHOE, BAG, CLOTHES, ORNAMENTS, LUXURY
    }
}
