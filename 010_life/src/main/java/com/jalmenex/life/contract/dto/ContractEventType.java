package com.jalmenex.life.contract.dto;

public enum ContractEventType {
    TERMS_UPDATED,
    CONTRACT_ACTIVATED,
    CONTRACT_DEACTIVATED,
    CONTRACT_MODULE_ENDING
}
