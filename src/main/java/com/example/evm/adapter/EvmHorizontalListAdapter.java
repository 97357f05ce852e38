package com.example.evm.adapter;

/**
 * The adapter type that EvmActivity declares for its field; nothing in the app creates or fills
 * one, so it has no members.
 */
public class EvmHorizontalListAdapter {
}
