// Stand-in for DataFixerUpper's DynamicOps (one data format a Codec writes and reads: strings, numbers, maps, lists).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    T createMap(Map<String, T> entries);

    T createList(List<T> elements);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Map<String, T>> getMapValues(T input);

    DataResult<List<T>> getListValues(T input);

    /** Rewrites a value of this format into another format. */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        var string = getStringValue(input).result();
        if (string.isPresent()) {
            return out.createString(string.get());
        }
        var number = getNumberValue(input).result();
        if (number.isPresent()) {
            return out.createNumeric(number.get());
        }
        var map = getMapValues(input).result();
        if (map.isPresent()) {
            var converted = new java.util.LinkedHashMap<String, U>();
            map.get().forEach((k, v) -> converted.put(k, convertTo(out, v)));
            return out.createMap(converted);
        }
        var list = new java.util.ArrayList<U>();
        getListValues(input).result().orElse(List.of()).forEach(v -> list.add(convertTo(out, v)));
        return out.createList(list);
    }
}
