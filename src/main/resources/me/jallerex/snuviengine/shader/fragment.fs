#version 400 core

struct Light
{
    vec3 color;
    vec2 pos;
    float strength;
};

uniform sampler2D samp;
uniform bool useTexture;
uniform bool useColor;
uniform bool useLight;
uniform bool useMixColor;
uniform vec4 mixColor;
uniform vec3 ambientLight;
uniform Light lights[32];

in vec2 worldPosition;
in vec2 fragTextureCoord;
in vec4 fragColor;

out vec4 outColor;

void main()
{
    vec4 color = vec4(1.0);
    if(useTexture)
    {
        color *= texture(samp, fragTextureCoord);
    }
    if(useColor)
    {
        color *= fragColor;
    }
    if(useLight)
    {
        // each light fades linearly with distance, reaching nothing at 1 / strength
        vec3 light = ambientLight;
        for(int i = 0; i < 32; i++)
        {
            float fade = max(1.0 - lights[i].strength * distance(worldPosition, lights[i].pos), 0.0);
            light += lights[i].color * fade;
        }
        color.rgb *= light;
    }
    if(useMixColor)
    {
        color.rgb = mix(color.rgb, mixColor.rgb, mixColor.a);
    }
    outColor = color;
}
