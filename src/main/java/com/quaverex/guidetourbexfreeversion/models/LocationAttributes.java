/*
 * Lists the location attribute keys the app knows and maps each key to the string resource that
 * labels it. getAttrList gives the keys in a fixed order, mostly a plain kind followed by its
 * abandoned form, and getResourceString turns one key into an R.string id. Both methods hold the
 * same 65 keys, but in different orders, so a key added to the list also needs a case in the
 * switch, or getResourceString returns R.string.error for it.
 */
package com.quaverex.guidetourbexfreeversion.models;

import com.quaverex.guidetourbexfreeversion.R;

import java.util.ArrayList;

public class LocationAttributes {
    /**
     * Holds no state, so every instance returns the same list and the same mappings.
     */
    public LocationAttributes(){

    }
    /**
     * Builds a new ArrayList on each call, so a caller may sort or edit its copy without changing
     * what later calls return.
     */
    public ArrayList<String> getAttrList(){

        ArrayList<String> attrList = new ArrayList<String>();
        // Keys are lowercase and hyphenated; most come in pairs such as bunker and
        // bunker-abandoned.
        attrList.add("bunker");
        attrList.add("bunker-abandoned");
        attrList.add("castle");
        attrList.add("castle-abandoned");
        attrList.add("tower");
        attrList.add("tower-abandoned");
        attrList.add("factory");
        attrList.add("factory-abandoned");
        attrList.add("hotel");
        attrList.add("hotel-abandoned");
        attrList.add("village");
        attrList.add("village-abandoned");
        attrList.add("bridge");
        attrList.add("bridge-abandoned");
        attrList.add("park");
        attrList.add("park-abandoned");
        // Some kinds exist in one form only, such as airport-abandoned with no plain airport, or
        // ruin and beach with no abandoned form.
        attrList.add("airport-abandoned");
        attrList.add("prison");
        attrList.add("prison-abandoned");
        attrList.add("hospital");
        attrList.add("hospital-abandoned");
        attrList.add("church");
        attrList.add("church-abandoned");
        attrList.add("school");
        attrList.add("school-abandoned");
        attrList.add("vehicle");
        attrList.add("vehicle-abandoned");
        attrList.add("power-plant");
        attrList.add("power-plant-abandoned");
        attrList.add("railway-system");
        attrList.add("railway-system-abandoned");
        attrList.add("city-abandoned");
        attrList.add("restaurant");
        attrList.add("restaurant-abandoned");
        attrList.add("house-abandoned");
        attrList.add("beach");
        attrList.add("cabin");
        attrList.add("cabin-abandoned");
        attrList.add("ship");
        attrList.add("ship-abandoned");
        attrList.add("road");
        attrList.add("road-abandoned");
        attrList.add("airplane-abandoned");
        attrList.add("island");
        attrList.add("island-abandoned");
        attrList.add("ruin");
        attrList.add("mine");
        attrList.add("mine-abandoned");
        // This pair is listed abandoned first, the reverse of the usual order, and a list shown in
        // order keeps that reversal.
        attrList.add("swimming-pool-abandoned");
        attrList.add("swimming-pool");
        attrList.add("other-abandoned-building");
        attrList.add("viewpoint");
        attrList.add("palace");
        attrList.add("palace-abandoned");
        attrList.add("barracks-abandoned");
        attrList.add("block-of-flats-abandoned");
        attrList.add("shop-abandoned");
        attrList.add("quarry-abandoned");
        attrList.add("garage-abandoned");
        attrList.add("tunnel");
        attrList.add("tunnel-abandoned");
        // The natural features at the end of the list have no abandoned form.
        attrList.add("lake");
        attrList.add("river");
        attrList.add("mountain");
        attrList.add("peak");

        // Each of the 65 returned keys has its own case in getResourceString, so none of them maps
        // to R.string.error.
        return attrList;
    }

    /**
     * Returns an R.string resource id rather than text; the id still has to be resolved, for
     * example with Context.getString, before it can be shown.
     */
    public int getResourceString(String attribute){
        int stringResource;
        // Matching is exact and case-sensitive, so "Bunker" or "bunker " falls to the default, and
        // a null attribute throws NullPointerException, as any switch on a null String does.
        switch(attribute){

            // Map the attribute key to its string resource
            case "bunker" : stringResource = R.string.bunker;
                break;
            // Resource names follow the key with hyphens turned into underscores, so
            // "power-plant-abandoned" maps to R.string.power_plant_abandoned.
            case "bunker-abandoned" : stringResource = R.string.bunker_abandoned;
                break;
            case "castle" : stringResource = R.string.castle;
                break;
            case "castle-abandoned" : stringResource = R.string.castle_abandoned;
                break;
            case "tower" : stringResource = R.string.tower;
                break;
            case "tower-abandoned" : stringResource = R.string.tower_abandoned;
                break;
            case "factory" : stringResource = R.string.factory;
                break;
            case "factory-abandoned" : stringResource = R.string.factory_abandoned;
                break;
            case "hotel" : stringResource = R.string.hotel;
                break;
            case "hotel-abandoned" : stringResource = R.string.hotel_abandoned;
                break;
            case "village" : stringResource = R.string.village;
                break;
            case "village-abandoned" : stringResource = R.string.village_abandoned;
                break;
            case "bridge" : stringResource = R.string.bridge;
                break;
            case "bridge-abandoned" : stringResource = R.string.bridge_abandoned;
                break;
            case "park" : stringResource = R.string.park;
                break;
            case "park-abandoned" : stringResource = R.string.park_abandoned;
                break;
            case "prison" : stringResource = R.string.prison;
                break;
            case "prison-abandoned" : stringResource = R.string.prison_abandoned;
                break;
            case "hospital" : stringResource = R.string.hospital;
                break;
            case "hospital-abandoned" : stringResource = R.string.hospital_abandoned;
                break;
            case "church" : stringResource = R.string.church;
                break;
            case "church-abandoned" : stringResource = R.string.church_abandoned;
                break;
            case "school" : stringResource = R.string.school;
                break;
            case "school-abandoned" : stringResource = R.string.school_abandoned;
                break;
            case "vehicle" : stringResource = R.string.vehicle;
                break;
            case "vehicle-abandoned" : stringResource = R.string.vehicle_abandoned;
                break;
            case "power-plant" : stringResource = R.string.power_plant;
                break;
            case "power-plant-abandoned" : stringResource = R.string.power_plant_abandoned;
                break;
            case "railway-system" : stringResource = R.string.railway_system;
                break;
            case "railway-system-abandoned" : stringResource = R.string.railway_system_abandoned;
                break;
            case "restaurant" : stringResource = R.string.restaurant;
                break;
            case "restaurant-abandoned" : stringResource = R.string.restaurant_abandoned;
                break;
            case "cabin" : stringResource = R.string.cabin;
                break;
            case "cabin-abandoned" : stringResource = R.string.cabin_abandoned;
                break;
            case "ship" : stringResource = R.string.ship;
                break;
            case "ship-abandoned" : stringResource = R.string.ship_abandoned;
                break;
            case "road" : stringResource = R.string.road;
                break;
            case "road-abandoned" : stringResource = R.string.road_abandoned;
                break;
            case "island" : stringResource = R.string.island;
                break;
            case "island-abandoned" : stringResource = R.string.island_abandoned;
                break;
            case "city-abandoned" : stringResource = R.string.city_abandoned;
                break;
            case "house-abandoned" : stringResource = R.string.house_abandoned;
                break;
            case "beach" : stringResource = R.string.beach;
                break;
            // Case order differs from the list order, which does not matter to the switch but
            // means a missing key is easier to spot by searching than by scanning.
            case "airplane-abandoned" : stringResource = R.string.airplane_abandoned;
                break;
            case "mountain" : stringResource = R.string.mountain;
                break;
            case "lake" : stringResource = R.string.lake;
                break;
            case "river" : stringResource = R.string.river;
                break;
            case "peak" : stringResource = R.string.peak;
                break;
            case "ruin" : stringResource = R.string.ruin;
                break;
            case "airport-abandoned" : stringResource = R.string.airport_abandoned;
                break;
            case "mine" : stringResource = R.string.mine;
                break;
            case "mine-abandoned" : stringResource = R.string.mine_abandoned;
                break;
            case "swimming-pool-abandoned" : stringResource = R.string.swimming_pool_abandoned;
                break;
            case "swimming-pool" : stringResource = R.string.swimming_pool;
                break;
            case "other-abandoned-building" : stringResource = R.string.other_abandoned_building;
                break;
            case "viewpoint" : stringResource = R.string.viewpoint;
                break;
            case "palace" : stringResource = R.string.palace;
                break;
            case "palace-abandoned" : stringResource = R.string.palace_abandoned;
                break;
            case "barracks-abandoned" : stringResource = R.string.barracks_abandoned;
                break;
            case "block-of-flats-abandoned" : stringResource = R.string.block_of_flats_abandoned;
                break;
            case "shop-abandoned" : stringResource = R.string.shop_abandoned;
                break;
            case "quarry-abandoned" : stringResource = R.string.quarry_abandoned;
                break;
            case "garage-abandoned" : stringResource = R.string.garage_abandoned;
                break;
            case "tunnel" : stringResource = R.string.tunnel;
                break;
            case "tunnel-abandoned" : stringResource = R.string.tunnel_abandoned;
                break;
            // Any key without a case returns R.string.error instead of throwing, so a caller shows
            // an error label rather than failing.
            default: stringResource = R.string.error;
                break;

        }
        // The default branch makes sure stringResource is assigned on every path, which Java
        // requires before this local can be returned.
        return stringResource;
    }
}
