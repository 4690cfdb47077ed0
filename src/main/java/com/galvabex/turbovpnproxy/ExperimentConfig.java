package com.galvabex.turbovpnproxy;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class ExperimentConfig extends GeneratedMessageLite<ExperimentConfig, ExperimentConfig.ExperimentConfigBuilder> implements ExperimentConfigOrBuilder {
    public static volatile Parser<ExperimentConfig> PARSER;
    public String experimentId_ = "";
    public static final ExperimentConfig DEFAULT_INSTANCE;
    static {
        ExperimentConfig experimentConfig = new ExperimentConfig();
        DEFAULT_INSTANCE = experimentConfig;
        registerDefaultInstance(ExperimentConfig.class, experimentConfig);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArgument, Object secondArgument) {
        Object result = null;
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return result;
            case 2:
                Object[] fieldNames = {"experimentId_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", fieldNames);
            case 3:
                return new ExperimentConfig();
            case 4:
                return new ExperimentConfigBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Lazily create the parser, double-checked under the class lock
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ExperimentConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class ExperimentConfigBuilder extends GeneratedMessageLite.Builder<ExperimentConfig, ExperimentConfigBuilder> implements ExperimentConfigOrBuilder {
        public ExperimentConfigBuilder(DefaultConstructorMarker marker) {
            super(ExperimentConfig.DEFAULT_INSTANCE);
        }
    }
}
